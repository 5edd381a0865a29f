package zallavo.IDAC.struct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Controllo aggiornamenti
 */
public class AutoUpgrade {

	private String modello;
	private String anno;
	private String aggURL;
	private String installDir;
	private String verDate;
	private static int count = 0;
	private static int perc  = 0;
	private String ver = "";

	public int getPerc(){
		return perc;
	}

	public AutoUpgrade(String _modello, String _anno, String _aggURL, String _verDate, String _installDir) {
		modello = _modello;
		anno = _anno;
		aggURL = _aggURL;
		verDate = _verDate;
		installDir = _installDir;
	}
	
	public AutoUpgrade(String _modello, String _anno, String _aggURL, String _verDate) {
		modello = _modello;
		anno = _anno;
		aggURL = _aggURL;
		verDate = _verDate;
	}

	public static void main(String[] args) throws IOException {
		AutoUpgrade a = new AutoUpgrade(args[0], args[1], args[2], args[3], args[4]);
		a.go();
	}

	public void go() throws IOException {
		// nome file da scaricare
		String fileName = "agg" + modello + anno + ".zip";
		// settaggi proxy
		setProxyConnection();
    	URL u = new URL(aggURL + fileName);
    	// apertura connessione
		URLConnection uc = u.openConnection();
		
		int fileLength = uc.getContentLength();
		InputStream is = uc.getInputStream();
		String tempFile = installDir + File.separator + "temp" + ".zip";
		byte[] byteBuf = new byte[1024];
		
		// scarica: il conteggio riparte da zero a ogni scaricamento
		int n;
		count = 0;
		try (is; OutputStream os = new FileOutputStream(tempFile)) {
			while ((n = is.read(byteBuf, 0, byteBuf.length)) != -1) {
				os.write(byteBuf, 0, n);
				count += n;
				// senza la lunghezza (-1) la percentuale non si calcola
				if (fileLength > 0)
					perc = Math.round(count * 100f / fileLength);
				System.out.println(perc);
			}
			os.flush();
		}
        
        // estrai
    	// gestisce buffer io
    	byte[] buff = new byte[1024];
        // crea ZIP file    
        ZipFile zf = new ZipFile(tempFile);
        
        // enumera gli elementi nel file zip
        Enumeration<?> e = zf.entries();
        File baseDir = new File(installDir + File.separator);

        while (e.hasMoreElements()) {
            // elemento
            ZipEntry entry = (ZipEntry) e.nextElement();
            // imposta nome file convertendo i '/' in File.separatorChar
            StringBuffer fixed = new StringBuffer(entry.getName());
            
            for (int i=0; i<fixed.length(); i++)
            	if (fixed.charAt(i) == '/')
            		fixed.setCharAt(i, File.separatorChar);

            // nuovo file
            File file = new File(installDir + File.separator + fixed.toString());

            // l'elemento deve ricadere nella directory di installazione
            if (!isInside(baseDir, file)) {
                System.out.println("skipping: " + entry.getName());
                continue;
            }

            // se e' directory la crea
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }

            // non e' una directory ma prova a creare il
            // percorso nel caso ce ne sia bisogno
            String dir = file.getParent();
            if (dir != null)
                new File(dir).mkdirs();

            System.out.println("unzipping: " + file);
            
            // confronto delle date
            Date dateZipFile = new Date(entry.getTime());
            Date dateFile    = new Date(file.lastModified());
            System.out.println("zip:"+dateZipFile.toString() +"<--->"+dateFile.toString());
            
            // sovrascrittura solo se l'elemento dello zip e' piu' recente
            OutputStream out = null;
            if (file != null && entry.getTime() > file.lastModified()) {
            	out = new FileOutputStream(file);
	            InputStream in = zf.getInputStream(entry);
	            
	            // legge i dati sul buffer
	            int bufLenght = -1;
	            while((bufLenght = in.read(buff, 0, buff.length)) != -1) {
	                // scrive i dati sul file
	                out.write(buff, 0, bufLenght);
	            }
	                    
	            // chiudo gli stream dell'elemento
	            out.close();
	            in.close();
            	// conserva sul file la data di ultima modifica dell'elemento zip
            	file.setLastModified(entry.getTime());
            }
        }
        // chiudo il file zip
        zf.close();
        
        // cancello il file temporaneo
        File tf = new File(tempFile);
        tf.delete();
	}

	public boolean check() throws IOException {
		
		String fileName = "ver" + modello + anno + ".txt";
		// settaggi proxy
		setProxyConnection();
    	URL u = new URL(aggURL + fileName);
    	
		// apertura connessione
    	URLConnection connection = u.openConnection();
    	connection.connect();
    	
		InputStream is = connection.getInputStream();

		// tutto il file, anche senza lunghezza o in piu' letture
		byte[] byteBuf = is.readAllBytes();
		ver = new String(byteBuf);
		System.out.println(ver);
		is.close();

		return ver.compareTo(verDate.substring(0, 6)) > 0;
	}

	public int getCount() {
		return count;
	}

	public String getVer() {
		return cancZero(ver.substring(0, 2)) + "." + cancZero(ver.substring(2, 4)) + "." + cancZero(ver.substring(4, 6));
	}
	
	private String cancZero(String elem) {
		return Integer.parseInt(elem) + "";
	}

	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath))
			return true;
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return filePath.startsWith(basePath);
	}
	
	private void setProxyConnection() {
		if (App.proxy) {
			//Autenticazione con host e porta del proxy [connessione setting personalizzati]
			Authenticator.setDefault(new ProxyAuthenticator(App.userServer,App.pswServer));
			Properties systemProperties = System.getProperties();
			systemProperties.setProperty("http.proxyHost",App.proxyServer);
			systemProperties.setProperty("http.proxyPort",App.portServer);
		} else {
			//Nessun proxy
			Authenticator.setDefault(new ProxyAuthenticator("",""));
			Properties systemProperties = System.getProperties();
			systemProperties.setProperty("http.proxyHost","");
			systemProperties.setProperty("http.proxyPort","");
		}
	}
}
