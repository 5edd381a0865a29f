/*
 * Shows a fixed-layout Swing window that offers to download and install an application update
 * through AutoUpgrade, reporting progress as a percentage, a byte count and a bar. Construction
 * lays out every component before the frame is shown. Pressing Ok builds one AutoUpgrade from the
 * five constructor strings and starts two threads that share it: one mirrors its progress into the
 * labels and bar, the other runs the version check and the download, then reports the outcome in
 * the message area. Annulla, later relabelled Chiudi, terminates the whole JVM.
 */
package zallavo.IDAC.gui;

import com.sun.java.swing.plaf.windows.WindowsButtonUI;
import com.sun.java.swing.plaf.windows.WindowsLabelUI;
import com.sun.java.swing.plaf.windows.WindowsProgressBarUI;

import zallavo.IDAC.struct.App;
import zallavo.IDAC.struct.AutoUpgrade;
import zallavo.IDAC.struct.MainWinWrapper;
import zallavo.IDAC.swingset.LabelComponent;

import it.zallavo.entrate.sco.common.v3.Util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * <P> Frame di aggiornamento </P>
 */
public class UpdateFrame extends JFrame 
{
    /**
     * Exact match on the os.name property; when true, initialize() leaves the current look and
     * feel in place.
     */
    public static final boolean    isMac              = System.getProperty("os.name").equals("Mac OS X");
	private static final long serialVersionUID = -3746336456415455032L;
	
	private String aggURL;

	private String anno;
	private JButton Annulla = null;

	/**
	 * Package-private and shared by the polling thread and the worker thread started from the Ok
	 * listener; it stays null until Ok is pressed.
	 */
	AutoUpgrade au;                      
	
    private JLabel byteDownload = null;

    private LabelComponent descMess = null;  

    private JButton installare = null;     

    /**
     * Keeps its empty default only when the frame is built with the no-argument constructor; the
     * other constructor overwrites it.
     */
    private String verDate = "";
    
    /**
     * Like verDate, this default survives only the no-argument constructor.
     */
    private String installDir = "c:\\prova";

    private JPanel jContentPane = null; 

    private JProgressBar jProgressBar = null;

    private String modello;

    private JLabel percentuale = null;  
    
    /**
     * Each of these three fields holds one UI delegate instance, created on first request and then
     * reused, so both buttons share one delegate and both labels share another.
     */
    private WindowsButtonUI windowsButtonUI = null;
    
    private WindowsLabelUI windowsLabelUI = null;
    
    private WindowsProgressBarUI windowsProgressBarUI = null;

    /**
     * This is the default constructor
     */
    public UpdateFrame()
    {
        super();
        initialize();
    }

    /**
     * initialize() runs before the five strings are stored. This order works only because the
     * strings are first read when Ok is clicked, well after construction has finished.
     */
    public UpdateFrame( String _modello, String _anno, String _aggURL, String _verDate, String _installDir )
    {
        super();
        initialize();
        modello = _modello;
        anno = _anno;
        aggURL = _aggURL;
        verDate = _verDate;
        installDir = _installDir;
    }
    
    public static void main( String[] args )
    {
        // Needs at least five arguments, in constructor order; with fewer, the array access throws
        // ArrayIndexOutOfBoundsException before any window appears.
        UpdateFrame uf = new UpdateFrame( args[0], args[1], args[2], args[3], args[4] );
        uf.setVisible(true);
    }
    
    /**
     * Picks the unit by strict comparisons. For example, 1536 is above 1024 and becomes 1.5 before
     * Util rounds it to two decimals, giving Kbyte. Exactly 1024 stays "1024 byte", and exactly
     * 1048576 falls into the Kbyte branch as 1024.
     */
    private String byteFormat( int count )
    {
    	String out = "";
        if (count > 1048576)
            out = Util.arrotondaDecimali((count / 1048576.0), 2) + " Mbyte";
        else
			if (count > 1024)
				out = Util.arrotondaDecimali((count / 1024.0), 2) + " Kbyte";
			else
				out = count + " byte";
        
        return out;
    }
    
    /**
     * This method initializes Annulla 
     * 
     * @return javax.swing.JButton 
     */
    private JButton getAnnulla()
    {
        // Builds the button only on the first call; getJContentPane is the caller that adds it to
        // the panel.
        if (Annulla == null)
        {
            Annulla = new JButton();
            Annulla.setBounds(new Rectangle(360, 270, 80, 29));
            Annulla.setUI(getWindowsButtonUI());            
            Annulla.setText( "Annulla" );
            Annulla.addActionListener(new ActionListener()
            {

                public void actionPerformed( ActionEvent e )
                {
                    // Ends the JVM immediately, including any update thread that is still running,
                    // whether the button reads Annulla or Chiudi.
                    System.exit( 0 );
                    System.out.println( "actionPerformed()" );
                }

            });
        }
        return Annulla;
    }

    /**
     * This method initializes installare	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getInstallare()
    {
        if (installare == null)
        {
            installare = new JButton();
            // Positions are absolute because the content pane uses a null layout.
            installare.setBounds( new Rectangle( 150, 270, 90, 31 ) );
            installare.setUI(getWindowsButtonUI());            
            installare.setText( "Ok" );
            installare.addActionListener( new ActionListener()
            {

                public void actionPerformed( ActionEvent e )
                {
                    System.out.println( "actionPerformed()" );
                    // Ok is disabled at the first click, so only one AutoUpgrade runs on the install
                    // directory.
                    installare.setEnabled( false );
                    // The four strings and installDir are read here, at click time, so they hold
                    // the values stored by the constructor.
                    au = new AutoUpgrade( modello, anno, aggURL, verDate,installDir );
                    new Thread()
                    {

                        public void run()
                        {
                            // Busy-polls the same AutoUpgrade; the loop ends only once getPerc()
                            // returns a value above 100, and at exactly 100 it keeps running. The
                            // components are updated on the event thread, one update at a time.
                            while (au.getPerc() <= 100)
                            {
                                try
                                {
                                    // invokeAndWait blocks the polling thread until each batch of
                                    // component changes has run on the event thread, so updates
                                    // cannot pile up in the event queue.
                                    SwingUtilities.invokeAndWait( () -> {
                                        percentuale.setText( au.getPerc() + "%" );
                                        jProgressBar.setString( au.getPerc() + "%" );
                                        jProgressBar.setValue( au.getPerc() );
                                        byteDownload.setText( byteFormat( au.getCount()) );
                                    } );
                                }
                                catch (Exception e ) {}
                            }
                        }
                    }.start();

                    // Runs the check and the download off the event thread so the window keeps
                    // repainting while the first thread reports progress.
                    new Thread()
                    {

                        public void run()
                        {
                            // The empty string is the marker for a check that threw; see the
                            // comment on the assignment below.
                            String newVer = "";
                            try
                            {
                                // newVer is null when check() finds no newer version, and stays ""
                                // when it throws; go() is attempted only in the second case.
                                newVer = ( au.check() ) ? au.getVer() : null;
                            }
                            catch (IOException e )
                            {
                                System.out.println( "Problemi con il check della versione" );
                                e.printStackTrace();
                            }

                           
                            // Both buttons stay disabled while go() runs; Annulla, now "Chiudi",
                            // is re-enabled on both success and failure. Components change on the
                            // event thread.
                            SwingUtilities.invokeLater( () -> {
                                // The relabel is queued before either outcome message, so the
                                // final text already reads Chiudi when the message asks the user
                                // to press it.
                                Annulla.setText( "Chiudi" );
                                Annulla.setEnabled( false );
                                installare.setEnabled( false );
                            } );

                            if (newVer == null)
                            {
                                SwingUtilities.invokeLater( () -> {
                                    descMess.setText( "L'applicazione è già aggiornata all'ultima versione disponibile.\n\nPremere 'Chiudi'." );
                                    Annulla.setEnabled( true );
                                } );
                                // Returning here means go() is never called for this outcome.
                                return;
                            }

                            try
                            {
                                au.go();                                
                                // newVer is assigned more than once, so it is not effectively
                                // final and cannot be captured by the lambda; this copy can.
                                final String ver = newVer;
                                SwingUtilities.invokeLater( () -> {
                                    descMess
                                        .setText( "L'applicazione ha appena scaricato un aggiornamento importante e deve essere "
                                                  + "riavviata affinché l'aggiornamento venga installato.\n"
                                                  + "\n"
                                                  + "Aggiornamento ver: "
                                                  + ver
                                                  + " \n"
                                                  + " \n"
                                                  + "Premere 'Chiudi' e riaprire l'applicazione." );
                                    
                                    Annulla.setEnabled( true );
                                } );
                            }
                            catch (Exception e )
                            {
                                // Any exception from go() ends up here, and the user is told that
                                // the files could not be updated.
                                SwingUtilities.invokeLater( () -> {
                                    Annulla.setEnabled( true );
                                    descMess.setText( "L'applicazione non è riuscita a aggiornare i file.\n\nPremere 'Chiudi' e riaprire l'applicazione." );
                                } );
                            }

                        }
                    }.start();
                    

                }
            } );
        }
        return installare;
    }

    /**
     * This method initializes jContentPane	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            // Takes the init file's path up to its last separator and appends localAppRoot. For
            // example, a/b/init.ini with "/" gives a/b/localAppRoot/. If the path has no
            // separator, lastIndexOf returns -1 and substring throws.
            String dirGif = MainWinWrapper.getInitFileName().substring(0,MainWinWrapper.getInitFileName().lastIndexOf(App.separator)) + App.separator + "localAppRoot" + App.separator ;

            // The two progress labels are created here, before the Ok listener can run, because
            // the polling thread writes to them without null checks.
            percentuale = new JLabel();
            percentuale.setBounds( new Rectangle( 250, 205, 121, 16 ) );
            percentuale.setHorizontalAlignment( SwingConstants.CENTER );
            percentuale.setUI(getWindowsLabelUI());
            
            byteDownload = new JLabel();
            byteDownload.setBounds( new Rectangle( 30, 205, 76, 16 ) );
            byteDownload.setUI(getWindowsLabelUI());

            ImageIcon icon = new ImageIcon( dirGif + "down.gif", "Download");                
            JLabel   iconLabel = new JLabel(  icon, JLabel.CENTER );


            
            // descMess is created here and later rewritten by the worker thread with the outcome
            // text.
            descMess = new LabelComponent("La seguente funzione permette l'aggiornamento dell'applicazione all'ultima " +
            				                          "versione disponibile sul sito dell'Agenzia delle Entrate." +
            				                          " E' sufficiente avere il collegamento internet attivo " +
            				                          "e premere 'OK'.\n" +
            				                          "L'applicazione provvederà automaticamente a scaricare " +
            				                          "l'aggiornamento e ad installarlo.", 
            				                          6, 'L');
            
            
             
            descMess.setFont( new Font( null, Font.PLAIN, 14 ) );
            // It sits between the icon row and the progress labels; all coordinates assume the 640
            // by 350 frame set in initialize().
            descMess.setBounds( new Rectangle( 30, 80, 570, 80 ) );
            
            iconLabel.setBounds( new Rectangle( 30, 30, 570, 32 ) );
           



            jContentPane = new JPanel();
            
            // With a null layout, each child shows only where its own setBounds places it, so any
            // new component needs explicit bounds.
            jContentPane.setLayout( null );
            // These getters create the bar and both buttons on first use, so everything exists
            // once the pane is built.
            jContentPane.add( getJProgressBar(), null );
            jContentPane.add(iconLabel, null);
            jContentPane.add( descMess, null );
            jContentPane.add( byteDownload, null );
            jContentPane.add( percentuale, null );
            jContentPane.add( getInstallare(), null );
            jContentPane.add( getAnnulla(), null );



        }
        return jContentPane;
    }

    /**
     * This method initializes jProgressBar	
     * 	
     * @return javax.swing.JProgressBar	
     */
    private JProgressBar getJProgressBar()
    {
        // The bar keeps JProgressBar's default range, so the percentage values set by the polling
        // thread map directly onto it.
        if (jProgressBar == null)
        {
            jProgressBar = new JProgressBar();
            jProgressBar.setBounds( new Rectangle( 30, 225, 570, 25 ) );
            jProgressBar.setUI(getWindowsProgressBarUI());
        }
        return jProgressBar;
    }

    /**
	 * This method initializes windowsButtonUI	
	 * 	
	 * @return com.sun.java.swing.plaf.windows.WindowsButtonUI	
	 */
	private WindowsButtonUI getWindowsButtonUI() {
		if (windowsButtonUI == null) {
			windowsButtonUI = new com.sun.java.swing.plaf.windows.WindowsButtonUI();
		}
		return windowsButtonUI;
	}
	
	/**
	 * This method initializes windowsLabelUI	
	 * 	
	 * @return com.sun.java.swing.plaf.windows.WindowsLabelUI	
	 */
	private WindowsLabelUI getWindowsLabelUI() {
		if (windowsLabelUI == null) {
			windowsLabelUI = new com.sun.java.swing.plaf.windows.WindowsLabelUI();
		}
		return windowsLabelUI;
	}
	
	/**
	 * This method initializes windowsProgressBarUI	
	 * 	
	 * @return com.sun.java.swing.plaf.windows.WindowsProgressBarUI	
	 */
	private WindowsProgressBarUI getWindowsProgressBarUI() 
	{
		if (windowsProgressBarUI == null) 
		{
			windowsProgressBarUI = new com.sun.java.swing.plaf.windows.WindowsProgressBarUI();
		}
		return windowsProgressBarUI;
	}

	/**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize()
    {
    	
    	System.out.println("Operative System: " + System.getProperty("os.name"));
    	// On a Mac the look and feel is left alone, but each component still gets its Windows UI
    	// delegate explicitly from the getters.
    	if (!isMac) {
	    	 //  Cambio Look & Feel
	        try 
	        {
	        	// Each failure is only printed, and construction continues with whatever look and
	        	// feel is already installed.
	        	UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	        
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
	        } catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
    	}
        // These dimensions must match the constants used in the centring calculation below.
        this.setSize(640, 350);
        this.setContentPane(getJContentPane());
        this.setTitle("Aggiorna Software");
        //   Centro la finestra nello schermo
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres using the same 640 by 350 size. For example, a 1920 by 1080 screen gives (1920 -
        // 640) / 2 = 640 and (1080 - 350) / 2 = 365.
        this.setLocation(((int)(scrSize.getWidth() - 640) / 2), ((int)(scrSize.getHeight() - 350) / 2));
    }

}
