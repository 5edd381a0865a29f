package zallavo.IDAC.struct;

import zallavo.IDAC.resources.LoadGenericResources;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

/**
 * Compone un file PDF a partire da modelli di stampa di una pagina presi dal classpath
 * e vi scrive i testi alle coordinate indicate (punti PDF, origine in basso a sinistra).
 * Il file viene scritto su disco solo alla chiusura.
 */
public class PdfLib {

	private final String fileOut;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private final PdfStamper stamper;
	private final BaseFont font;

	/**
	 * @param templates risorse PDF (es. "/zallavo/.../quadri/RA1.pdf"), una pagina ciascuna, nell'ordine di stampa
	 * @param outFile percorso del file da scrivere alla chiusura
	 */
	public PdfLib(Vector<String> templates, String outFile) throws Exception {
		fileOut = outFile;
		// accodo le pagine dei modelli in un unico documento
		ByteArrayOutputStream unione = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfCopy copy = new PdfCopy(doc, unione);
		doc.open();
		LoadGenericResources lgr = new LoadGenericResources();
		for (String nome : templates) {
			InputStream is = lgr.load(nome);
			if (is == null)
				throw new IOException("Modello di stampa non trovato: " + nome);
			PdfReader modello = new PdfReader(is);
			for (int p = 1; p <= modello.getNumberOfPages(); p++)
				copy.addPage(copy.getImportedPage(modello, p));
			copy.freeReader(modello);
			modello.close();
		}
		doc.close();
		stamper = new PdfStamper(new PdfReader(unione.toByteArray()), buffer);
		font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
	}

	/** Scrive il testo sulla pagina (1 = prima) a partire dal punto x, y. */
	public void printText(int page, float x, float y, String text, int fontSize) {
		PdfContentByte cb = stamper.getOverContent(page);
		cb.beginText();
		cb.setFontAndSize(font, fontSize);
		cb.setTextMatrix(x, y);
		cb.showText(text);
		cb.endText();
	}

	/** Filigrana trasparente inclinata di 45 gradi (es. "B O Z Z A"). */
	public void addBozza(int page, float x, float y, String text, int fontSize) {
		PdfContentByte cb = stamper.getOverContent(page);
		cb.saveState();
		PdfGState gs = new PdfGState();
		gs.setFillOpacity(0.3f);
		cb.setGState(gs);
		cb.setColorFill(Color.GRAY);
		cb.beginText();
		cb.setFontAndSize(font, fontSize);
		cb.showTextAligned(Element.ALIGN_LEFT, text, x, y, 45f);
		cb.endText();
		cb.restoreState();
	}

	/** Chiude il documento e lo scrive su disco. */
	public void close() throws Exception {
		stamper.close();
		try (FileOutputStream out = new FileOutputStream(fileOut)) {
			buffer.writeTo(out);
		} catch (IOException e) {
			throw new Exception("Unable to write PDF file.", e);
		}
	}
}
