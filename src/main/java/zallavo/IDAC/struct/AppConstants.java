package zallavo.IDAC.struct;

import java.awt.Font;

/**  
 * Costanti applicazione.
 * 
 */

public interface AppConstants {
	// robe grafiche varie -> [
	public static final int WINDOW_MIN_HEIGHT = 350;	// minima altezza della finestra
	
	public static final int CONTAINER_MIN_WIDTH = 400;	// minima larghezza del contenitore a sx, con editors
	public static final int TABBED_MIN_WIDTH = 270;		// minima larghezza del contenitore a dx, con tree/list
	public static final int DESKTOP_MIN_WIDTH = 100;	// minima larghezza dello scrolling pane di quadri
	// ]
	
	public static final int WINDOW_MIN_WIDTH = 685;		// minima larghezza della finestra
	
	public static final int SCROLLBAR_SIZE = 18;		// dimensione generica delle scrollbar
    
	public static final int GAP_WIZ = 100;				// distanza dai bordi, della larghezza dei dialog wizard
	public static final int FONT_SIZE = 16;				// dimensione font titolo
	public static final int ICON_SIZE = 32;				// dimensione icone titolo
	public static final int GAP_LEFT = 3;				// margine sinistro per label proprietà widget
	
	public static final int GAP_TITLE_HEADER = 2;

	public static final Font comboFont = new Font("Dialog", Font.PLAIN,  9);

	public static final Font formFont1 = new Font("Dialog", Font.PLAIN, 12);
	public static final Font formFont2 = new Font("Dialog", Font.PLAIN, 13);
	public static final Font formFont3 = new Font("Dialog", Font.BOLD,  13);
	public static final Font formFont4 = new Font("Dialog", Font.BOLD,  15);
	
	
	// TIPO DI PERSONALIZZAZIONE
	public static final int PERS_PROGRESSIVO	= 0;
	public static final int PERS_INTERMEDIARIO	= 1;
	public static final int PERS_OPTMASK    	= 2;
			
	
	public static final int VALUE_NONE			= -1;
	
	// ID MODULO a cui fa riferimento il quadro/cella/widget
	public static final int MOD_DICH			= 0x0000;
	public static final int MOD_IVA_UNICO		= 0x0001;
	// ID MODULO per quadri selezionabili
	public static final int MODULO_MONO			= 10;	// modulo monolitico
	public static final int MODULO_BY_PARENT	= 11;	// modulo secondario dipendente da un modulo ID=parent
	public static final int MODULO_BY_ITSELF	= 12;	// modulo secondario di un quadro folder
	
	// identifica il tab della Dichiarazione che copre l'area "Versamenti"
	public static final int TAB_VERSAMENTI = 4;	

	// stato 'corrente' di un dataholder
	public static final int STATE_NONE			= -1;
	public static final int STATE_EMPTY  	 	= 0;
	public static final int STATE_FILLED		= 1;
	public static final int STATE_GHOST			= 2;
	public static final int STATE_CLEARED		= 3;
	public static final int STATE_DELETED		= 4;
	public static final int STATE_AVAILABLE		= 5;
	public static final int STATE_UNAVAILABLE	= 6;
	public static final int STATE_INVALID  	 	= 7;
	
	// suddivisione delle possibilità di tipo di eliminazione/persistenza di un DataObject
	public static final byte DEL_NEVER			= 0; // non è mai eliminabile
	public static final byte DEL_GHOST			= 1; // eliminabile a ghost (sempre possibile)
	public static final byte RESTORE_NEVER		= 2; // il ghost la prima volta verrà sempre restored
	
	
	public static final int TASK_NONE		= -1;
	public static final int TASK_SHOWFORM	=  1;
	
	// valori di riferimento per valutare gerarchie, in particolare quelle utilizzate per l'Albero della Dichiarazione
	public static final int HIERARCHY_NONE   = -1;
	public static final int HIERARCHY_BOTTOM = 0;
	public static final int HIERARCHY_FIRST  = 1;
	public static final int HIERARCHY_SECOND = 2;
	public static final int HIERARCHY_TOP    = 5;
	
	public static final int VER_BASE_ONLY 		= 0;
	public static final int VER_ADDON_IVA 		= 1;
	public static final int VER_ADDON_ALTRIREDD = 2;
	public static final int VER_COMPLETE  		= 3;
	
	public static final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
	public static final String menuTextStampa		=	"Stampa";
	public static final String menuTextStampaInvio	=	"Stampa/Invia";
	
	public static final int MENU_OPEN_ENAB          =   1;
	public static final int MENU_SAVE_ENAB          =   2;
	public static final int MENU_CLOSE_ENAB			=   4;
	public static final int MENU_PRINT_ENAB         =   8;
	public static final int MENU_EXIT_ENAB          =  16;
	public static final int MENU_HELP_QUADRO_ENAB   =  32;
	public static final int MENU_PROFILE_ENAB       =  64;
	public static final int MENU_CHARDIM_ENAB       = 128;
	public static final int MENU_STUDISETTORE_ENAB  = 256;
}
