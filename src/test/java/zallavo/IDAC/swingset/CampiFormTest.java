/*
 * Checks the rules of the form fields that a form's data input and output rely on: filtering of
 * typed text by format, date masks and the calendar popup, the combo popup, and radio and check
 * panels. The helper dataOut reads values the way a form's output does. The helper mostra puts
 * fields in a visible frame, and calendario then drives the modal calendar dialog on such a field.
 * Tests that open windows rely on chiudi, which runs after each test and closes whatever frames
 * and dialogs were left open.
 */
package zallavo.IDAC.swingset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.toedter.calendar.JCalendar;

import zallavo.IDAC.gui.MainWinProva;
import zallavo.IDAC.struct.DataField;

/** Le regole dei campi delle form su cui poggiano dataIn e dataOut di FormViewer. */
class CampiFormTest {

	/** Come dataOut: ogni DataField figlio della form scrive il suo valore sotto il suo nome. */
	private static Map<String, String> dataOut(JPanel form) {
		// Children sharing a name overwrite each other in the map, so a group of radio buttons
		// with one name leaves only the value of the last one added.
		Map<String, String> dati = new HashMap<String, String>();
		for (Component c : form.getComponents())
			if (c instanceof DataField)
				dati.put(c.getName(), ((DataField) c).getValore().trim());
		return dati;
	}

	private static FilterInputField campo(String format, int len) {
		// Every test field shares one name and the 'L' argument; only the format and the maximum
		// length vary.
		return new FilterInputField("RA001001", "", format, 'L', len);
	}

	/** I campi in una finestra visibile, come in una form aperta */
	private static void mostra(Component... campi) throws Exception {
		// invokeAndWait returns only once the frame is packed and visible, so view rectangles and
		// isShowing checks made afterwards see a shown component.
		SwingUtilities.invokeAndWait(() -> {
			JFrame fr = new JFrame();
			fr.setLayout(new FlowLayout());
			for (Component c : campi)
				fr.add(c);
			fr.pack();
			fr.setVisible(true);
		});
	}

	@AfterEach
	void chiudi() throws Exception {
		MainWinProva.chiudiFinestre();
	}

	/**
	 * Un clic sulla striscia del calendario a destra del campo: nel calendario aperto (modale) si
	 * esegue la scelta, poi si preme il bottone.
	 */
	private static void calendario(FormDateField f, Consumer<JCalendar> scelta, String bottone) throws Exception {
		Rectangle vr = f.getViewRect();
		// The click falls on the rightmost pixel column; for a view rectangle with y 1 and height
		// 20 it lands at height 10, otherwise (y 0, height 20) at 30.
		MouseEvent clic = new MouseEvent(f, MouseEvent.MOUSE_CLICKED, 0, 0, vr.width - 1, vr.y == 1 ? vr.height - 10 : vr.height + 10, 1, false);
		// invokeLater rather than invokeAndWait, because the modal dialog keeps mouseClicked from
		// returning until it closes.
		SwingUtilities.invokeLater(() -> f.mouseClicked(clic));
		JDialog md = MainWinProva.attendi(() -> f.md != null && f.md.isShowing() ? f.md : null);
		SwingUtilities.invokeAndWait(() -> {
			// Runs on the event thread: apply the choice to the open calendar, then press the
			// button whose text matches.
			scelta.accept(f.cal);
			MainWinProva.cerca(md, JButton.class, b -> b.getText().equals(bottone)).doClick();
		});
		// Waiting for the dialog to close ensures the field has been rewritten before the caller's
		// assertions.
		MainWinProva.attendi(() -> !md.isShowing());
	}

	@Test
	void formatiDelCampoDiInput() {
		FilterInputField n = campo("N", 5);
		n.setText("12a");
		// "12a" is refused as a whole, so the value stays empty; the sixth digit is refused
		// because the length is 5.
		assertEquals("", n.getValore());
		n.setText("12345");
		n.replaceSelection("6");
		assertEquals("12345", n.getValore(), "oltre maxLength");
		assertTrue(n.isNumeric());

		FilterInputField a = campo("A", 10);
		a.setText("rossi");
		assertEquals("ROSSI", a.getValore());
		assertFalse(a.isNumeric());
		a.setUppercase(false);
		a.setText("rossi");
		assertEquals("rossi", a.getValore());

		FilterInputField i = campo("I", 6);
		i.setText("-12");
		assertEquals("-12", i.getValore());
		i.setText("1-2");
		// "1-2" is refused, so the previous "-12" remains.
		assertEquals("-12", i.getValore());
	}

	@Test
	void espressioniXeYDeiControlli() {
		// Le stesse espressioni che FormViewer.caricaRegExp costruisce dai formati 2, 13 e 1.
		FilterInputField cf = campo("X[0-9]{11}|[A-Z]{6}[0-9LMNPQRSTUV]{2}[A-Z]{1}[0-9LMNPQRSTUV]{2}[A-Z]{1}[0-9LMNPQRSTUV]{3}[A-Z]{1}", 16);
		cf.setText("rss");
		assertEquals("RSS", cf.getValore(), "prefisso ancora valido");
		cf.setText("RSS1");
		assertEquals("RSS", cf.getValore());
		cf.setText("RSSMRA80A01H501U");
		assertEquals("RSSMRA80A01H501U", cf.getValore());
		assertFalse(cf.isNumeric());

		FilterInputField imp = campo("Y[0-9]+,[0-9]{2}", 13);
		imp.setText("1234,5");
		assertEquals("1234,5", imp.getValore());
		// Three decimals and a letter are both refused, so "1234,5" survives both attempts; the Y
		// prefix also makes the field numeric.
		imp.setText("1234,567");
		imp.setText("12a");
		assertEquals("1234,5", imp.getValore());
		assertTrue(imp.isNumeric());

		// &quot; and &amp; in the pattern stand for the characters " and &.
		FilterInputField testo = campo("X([0-9A-Z\\-]|&quot;){1}([ 0-9A-Z&amp;]|'|\\-|\\.|,|/|°|\\^|\\(|\\)|À|È|É|Ì|Ò|Ù|Ü|&quot;|\\\\|\\||\\+)*", 20);
		testo.setText("\"A&B\"");
		assertEquals("\"A&B\"", testo.getValore(), "entità XML come caratteri");
	}

	@Test
	void maschereDellaData() {
		FormDateField gma = new FormDateField("RA001003", "Data", 1900, 2100, "GMA", " ", false);
		gma.setValore("17122026");
		assertEquals("17122026", gma.getValore());

		FormDateField ma = new FormDateField("RA001003", "", 0, 0, "MA", " ", true);
		ma.setValore("122026");
		assertEquals("122026", ma.getValore());

		// With mask GM and fixed year 2026, the value still carries all eight digits ggmmaaaa.
		FormDateField gm = new FormDateField("RA001003", "", 0, 0, "GM", "2026", true);
		gm.setValore("17122026");
		assertEquals("17122026", gm.getValore(), "anno fisso aggiunto al giorno e mese digitati");

		FormDateField m = new FormDateField("RA001003", "", 0, 0, "M", " ", true);
		m.setValore("07");
		assertEquals("07", m.getValore());

		FormDateField limiti = new FormDateField("RA001003", "", 2000, 2030, "GMA", " ", false);
		limiti.setValore("01012050");
		// The year 2050 is outside 2000–2030, so focusLost clears the value; a null event is
		// accepted.
		limiti.focusLost(null);
		assertEquals("", limiti.getValore(), "anno fuori intervallo");
		limiti.setValore("01012020");
		limiti.focusLost(null);
		assertEquals("01012020", limiti.getValore());
	}

	@Test
	void calendarioDellaData() throws Exception {
		FormDateField gm = new FormDateField("RA001003", "", 0, 0, "GM", "2026", true);
		FormDateField ma = new FormDateField("RA001003", "", 0, 0, "MA", " ", true);
		FormDateField gma = new FormDateField("RA001003", "", 0, 0, "GMA", " ", true);
		mostra(gm, ma, gma);
		// si apre sulla data del campo, e OK la riscrive nelle parti della maschera
		gm.setValore("17122026");
		// Month choosers count from 0: December gives 11, and setMonth(2) gives March, hence
		// "032026".
		calendario(gm, c -> {
			assertEquals(17, c.getDayChooser().getDay());
			assertEquals(11, c.getMonthChooser().getMonth());
			assertEquals(2026, c.getYearChooser().getYear());
		}, "OK");
		assertEquals("17122026", gm.getValore());

		ma.setValore("122026");
		calendario(ma, c -> c.getMonthChooser().setMonth(2), "OK");
		assertEquals("032026", ma.getValore(), "mese e anno scelti");

		// una data digitata a metà (anno di due cifre, senza zeri)
		gma.setValore("170120");
		calendario(gma, c -> assertEquals(17, c.getDayChooser().getDay()), "Annulla");
	}

	@Test
	void comboConLaPrimaRigaModificabile() throws Exception {
		ComboInput cmb = new ComboInput("RA009003", "", " *Contanti*Altro", " *CO*AL", 'U');
		cmb.setEditableIndex(0);
		// l'elenco misura le righe sull'icona della riga modificabile
		mostra(cmb);
		// The popup is opened on the event thread after the combo is shown.
		SwingUtilities.invokeAndWait(() -> cmb.setPopupVisible(true));
		assertTrue(cmb.isPopupVisible());
	}

	@Test
	void radioPannelloERadioSingoliDiUnGruppo() {
		RadioPanel rp = new RadioPanel("RA001006", "Scelta", "Uno*Due*Tre", "1*2*3", 'V');
		rp.setValore("2");
		assertEquals("2", rp.getValore());
		// "9" is not among the codes 1, 2 and 3, so the panel is left without a choice.
		rp.setValore("9");
		assertEquals("", rp.getValore());
		assertEquals(3, new CheckPanel("c", "", "A*B*C", 'V').getCheckBoxes().length);

		// Come FormViewer per NewRadioGroup + SingleRadio: stesso codice, il primo è capogruppo.
		JPanel form = new JPanel();
		ToggleButtonGroup g = new ToggleButtonGroup();
		SingleRadioButton[] r = new SingleRadioButton[3];
		for (int i = 0; i < 3; i++) {
			r[i] = new SingleRadioButton("RA001007", "Opzione " + i, "ABC".substring(i, i + 1));
			r[i].setButtonGroup(g);
			form.add(r[i]);
		}
		r[0].setGroupLeader(true);
		form.add(rp);
		r[1].doClick();
		rp.setValore("3");
		Map<String, String> dati = dataOut(form);
		assertEquals("B", dati.get("RA001007"), "nessun bottone del gruppo sovrascrive la scelta");
		assertEquals("3", dati.get("RA001006"));

		// Any button of the group sets the group's choice: "A" is the code of r[0].
		r[2].setValore("A");
		assertTrue(r[0].isSelected());
		// Clicking the already chosen button again clears the group's choice.
		r[0].doClick();
		assertEquals("", dataOut(form).get("RA001007"), "nuovo clic sul bottone scelto: nessuna scelta");
		r[1].setValore("");
		assertFalse(r[0].isSelected() || r[1].isSelected() || r[2].isSelected());
	}
}
