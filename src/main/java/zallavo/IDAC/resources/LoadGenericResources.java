package zallavo.IDAC.resources;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadGenericResources {
	
	/**
     * Carica una risorsa generica.
     */  	 
	public InputStream load(String fileName) {
		System.out.println("Nome risorsa: "+fileName);	
		InputStream fileStream = LoadGenericResources.class.getResourceAsStream(fileName);
		return fileStream;
	}
	
	/**
     * Carica una risorsa immagine.
     */  	 
	public ByteArrayOutputStream loadImage(String fileName) {
		BufferedInputStream bis = new BufferedInputStream(getClass().getResourceAsStream(fileName));
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);
		int b;
		try (bis) {
			while ((b = bis.read()) != -1) buffer.write(b);
		} catch (IOException e) {
			System.out.println("Nome risorsa: "+fileName+". Errore caricamento immagine su script.");
			e.printStackTrace();
		}
		return buffer;
	}
	
	/**
     * Carica una risorsa xml e ne restituisce un InputStream eliminando
     * i caratteri di a capo e tabulazione.
     */ 
	public InputStream loadXML(String fileName) {
		System.out.println("Nome risorsa: "+fileName);	
		InputStream fileStream = LoadGenericResources.class.getResourceAsStream(fileName);
		// available() may report less than the whole resource: the bytes go to a growing buffer
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		int c;
		char ch;
		try (fileStream) {
			c=fileStream.read();
			while(c!=-1) {
				ch=(char)c;
				if(ch!='\n'&&ch!='\t'&&ch!='\r') ba.write(c);
				c=fileStream.read();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStream out = new ByteArrayInputStream(ba.toByteArray());
		return out;
	}

}
