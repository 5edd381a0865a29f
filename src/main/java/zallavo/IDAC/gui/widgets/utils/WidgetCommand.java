package zallavo.IDAC.gui.widgets.utils;

//	Enum comandi di mark/unmark per creare il riquadro su eventuali gruppi Sezione / FineSezione
public enum WidgetCommand {
	EMPTY,					// Comando non significativo
	Sezione,				// mark
	FineSezione,			// unmark
	NewRadioGroup,			// mark
	Collection,				// mark
	StopCollection,			// unmark
	Accapo,					// mark
	FinePannello,			// unmark
	WIDGET					// empty
}
