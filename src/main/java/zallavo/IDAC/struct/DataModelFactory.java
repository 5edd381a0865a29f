/*
 * Builds the declaration's data and GUI trees from an XML model description. parseModel returns
 * the document root. initializeRiepilogo then builds the summary quadri into mainNodes, and
 * initializeDicData builds the declaration data from new quadri and from references into
 * mainNodes. Last, initializeGuiData wraps quadri found in both into GuiObject trees and collects
 * print entries. The calls must come in that order, because each step looks up ids registered by
 * the earlier ones and leaves out what it can't find.
 */
package zallavo.IDAC.struct;

import zallavo.IDAC.resources.LoadGenericResources;

import java.beans.PropertyChangeListener;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;


public class DataModelFactory {

	public static final String TAG_TOP = "Top";
	public static final String TAG_RIEPILOGO = "Riepilogo";
	public static final String TAG_DIC_DATA = "Dic_Data";
	public static final String TAG_GUI_DATA = "Gui_Data";
	public static final String TAG_QUADRO = "Quadro";
	public static final String TAG_MULTIMODULO = "Multimodulo";
	public static final String TAG_RIEPILOGO_DATA = "Riepilogo_Data";
	public static final String TAG_FRONTESPIZIO = "Frontespizio";
	public static final String TAG_RIEPILOGO_OBJ = "Riepilogo_Obj";
	public static final String TAG_DIC_OBJ = "Dic_Obj";
	public static final String TAG_MODULO = "Modulo";
	
	public static final String ATTR_ID = "id";
	public static final String ATTR_DELETE = "delete";
	public static final String ATTR_EMPTY = "empty";
	public static final String ATTR_DESCRIZIONE = "descrizione";
	public static final String ATTR_STAMPA_TAB = "stampa_tab";
	public static final String ATTR_INDEX = "folder_index";
	public static final String ATTR_SCRIPT = "script_name";
	public static final String ATTR_MOD_TYPE = "mod_type";
	
	public static final String VALUE_ATTR_RIEPILOGO = "app";
	
	/**
	 * Multimodulo quadri become a Folder. delete="false" gives DEL_NEVER, anything else DEL_GHOST,
	 * and void modules are allowed when empty is absent or "true". Children existing at creation
	 * are each put in EmptyState.
	 */
	private static Folder createMultimodulo(String id, StateChangeListener[] riepiloghi, 
			String delete, String empty, boolean isRiepilogativo) {

		boolean delNever  = delete.equals("false");
		boolean allowVoid = empty.length() == 0 || empty.equals("true");
		Folder retQuadro = new Folder(id, isRiepilogativo, allowVoid, 
				delNever ? AppConstants.DEL_NEVER : AppConstants.DEL_GHOST);

		if (riepiloghi != null) {
			for (int j = 0; j < riepiloghi.length; j++)
				retQuadro.addStateChangeListener(riepiloghi[j]);
		}
		
        Vector<Quadro> quadri = retQuadro.getChildren();
		for(int i = 0; i < quadri.size(); i++)
            quadri.elementAt(i).setState(new EmptyState());
		
		return retQuadro;
	}

	/**
	 * Ordinary quadri start with DEL_GHOST, lowered to DEL_NEVER by delete="false"; summary quadri
	 * are not given an EmptyState.
	 */
	private static Quadro createQuadro(String id, StateChangeListener[] riepiloghi, 
			String delete, boolean isRiepilogativo) {
	    Quadro retQuadro = new Quadro(id, isRiepilogativo, null, true, AppConstants.DEL_GHOST);
		if (delete.equals("false"))
		    retQuadro.setAllowDelete(AppConstants.DEL_NEVER);
		if (riepiloghi != null) {
			for (int i = 0; i < riepiloghi.length; i++)
				retQuadro.addStateChangeListener(riepiloghi[i]);
		}
		if (!isRiepilogativo)
		    retQuadro.setState(new EmptyState());
		return retQuadro;
	}
	
	/**
	 * Uses only the first Dic_Data element, and its mod_type must be an integer or parseInt
	 * throws. Riepilogo_Data children reuse the summary quadro with that id from mainNodes, and
	 * other children become new non-summary quadri. Children without a usable id or quadro are
	 * left out.
	 */
	public static DicData initializeDicData(Element root, Hashtable<String, Quadro> mainNodes, StateChangeListener appListener) {

		NodeList data = root.getElementsByTagName(TAG_DIC_DATA);
		Element dicElement = (Element)data.item(0);
		
		DicData dicData = new DicData(Integer.parseInt(dicElement.getAttribute(ATTR_MOD_TYPE)));
		
		if (dicElement.getAttribute(ATTR_DELETE).equals("false"))
		    dicData.setAllowDelete(AppConstants.DEL_NEVER);
		
		NodeList nl = data.item(0).getChildNodes();
				
		for (int i = 0; i < nl.getLength(); i++) {
			
			// Every child node is cast to Element, so the section must contain elements only, with
			// no text such as indentation between them.
			Element node = (Element)nl.item(i);
			Quadro quadro = null;

			if (node.getTagName().equals(TAG_RIEPILOGO_DATA)) {
				String id = node.getAttribute(ATTR_ID);
				if (id.length() != 0)
					quadro = mainNodes.get(id);
			} else {
				quadro = parseQuadroElement(node, mainNodes, false, appListener);
			}

			if (quadro != null)
			    dicData.put(node.getAttribute(ATTR_ID), quadro);
		}
		
		return dicData;			
	}

	/**
	 * Builds the GUI tree under the first Gui_Data element. A Modulo child groups its objects into
	 * one Modulo data node as well as one GuiObject; other children map to a single object through
	 * retrieveObj. Print entries gathered on the way go under the element's stampa_tab key,
	 * appended if that key already has entries.
	 */
	public static GuiObject initializeGuiData(Element root, Hashtable<String, Quadro> mainNodes, 
			Hashtable<String, Vector<StampaInfo>> quadriStampa, DicData dicData) {

		if (quadriStampa == null) quadriStampa = new Hashtable<String, Vector<StampaInfo>>();
		NodeList data = root.getElementsByTagName(TAG_GUI_DATA);
		Element guiElement = (Element)data.item(0);
		Vector<StampaInfo> qStamp = new Vector<StampaInfo>();
		String stTab;
		
		GuiObject guiData = new GuiObject(dicData, guiElement.getAttribute(ATTR_DESCRIZIONE), "");
		GuiObject obj = null;
		Modulo modulo;
		
		NodeList nl = guiElement.getChildNodes();
		
		for (int i = 0; i < nl.getLength(); i++) {
			
			Element node = (Element)nl.item(i);
			String name = node.getNodeName();

			if (name.equals(TAG_MODULO)) {
				modulo = new Modulo();
                if (node.getAttribute(ATTR_DELETE).equals("false"))
                    modulo.setAllowDelete(AppConstants.DEL_NEVER);
				obj = new GuiObject(modulo);
				NodeList objList = node.getChildNodes();
				for (int j = 0; j < objList.getLength(); j++) {
					GuiObject gObj = retrieveObj((Element)objList.item(j), mainNodes, dicData, qStamp, true);
					if (gObj != null) {
						obj.add(gObj);
						modulo.add((Quadro)gObj.getDataObject());
					}
				}
			} else
				obj = retrieveObj(node, mainNodes, dicData, qStamp, false);
			
			// A Modulo is added even when none of its children resolved.
			if (obj != null)
				guiData.add(obj);
		}

		stTab = guiElement.getAttribute(ATTR_STAMPA_TAB);
		if (!quadriStampa.containsKey(stTab)) {
			quadriStampa.put(stTab, qStamp);
		} else {
			quadriStampa.get(stTab).addAll(qStamp);
		}
		
		return guiData;			
	}
	
	
	/**
	 * Summary quadri are registered in mainNodes under getValue(), so a later entry can name an
	 * earlier one as its summary but not the reverse. A Top child stands for its first child.
	 * appListener must also be a PropertyChangeListener, and also a StateChangeListener when any
	 * entry names app.
	 */
	public static void initializeRiepilogo(Element root, EventListener appListener, 
			Hashtable<String, Quadro> mainNodes) {

		NodeList riepilogo = root.getElementsByTagName(TAG_RIEPILOGO);
		
		if (riepilogo.getLength() == 0)
			return;
	
		NodeList nl = riepilogo.item(0).getChildNodes();
		
		if (mainNodes == null)
			mainNodes = new Hashtable<String, Quadro>();

		for (int i = 0; i < nl.getLength(); i++) {
			
			Element node = (Element)nl.item(i);
			
			if (node.getNodeName().equals(TAG_TOP))
				node = (Element)node.getFirstChild();			
			
			Quadro quadro = parseQuadroElement(node, mainNodes, true, appListener);
	
			if (quadro != null) {
				mainNodes.put(quadro.getValue(), quadro);
				quadro.addPropertyChangeListener((PropertyChangeListener)appListener);
			}
		}
	}

	/**
	 * External entities are turned off, and the root is normalized before it is returned; any
	 * failure is printed and gives null.
	 */
	public static Element parseModel(String fileXml)	{
		try {
			LoadGenericResources lgr = new LoadGenericResources();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
 			factory.setValidating(false);
 			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
 			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			DocumentBuilder builder = factory.newDocumentBuilder();

		   	Document d = builder.parse(lgr.loadXML(fileXml));
		   	Element el = d.getDocumentElement();
		   	el.normalize();
		   	return el;
		}
	   	catch (Exception e) {
	   		System.out.println("Errore nel parsing del file xml: " + fileXml);
	   		e.printStackTrace();
	   	}
	   	return null;
	}
	
	/**
	 * The child text of a quadro element names its summaries: app means appListener, and any other
	 * id means getRiepilogo() of that main node. The array has one slot per child node, and blank
	 * or unknown names leave their slot null. Tags other than Quadro and Multimodulo give null.
	 */
	private static Quadro parseQuadroElement(Element node, Hashtable<String, Quadro> mainNodes,
			boolean isRiepilogativo, EventListener appListener) {

		Quadro quadro = null;
		
		String id = node.getAttribute(ATTR_ID);
		if (id.length() == 0)
			return null;
			
		String name = node.getNodeName();
		
		NodeList riepiloghiList = node.getChildNodes();
		StateChangeListener[] riepiloghi = new StateChangeListener[riepiloghiList.getLength()];
	
		for (int i = 0; i < riepiloghi.length; i++) {
			String idRiepilogo = riepiloghiList.item(i).getTextContent();
			if (idRiepilogo.length() == 0)
				continue;
			if (idRiepilogo.equals(VALUE_ATTR_RIEPILOGO))
				riepiloghi[i] = (StateChangeListener)appListener;
			else {
				Quadro q = mainNodes.get(idRiepilogo);
				if (q != null)
					riepiloghi[i] = q.getRiepilogo();
			}
		}
		if (name.equals(TAG_QUADRO)) {
			quadro = createQuadro(id, riepiloghi, node.getAttribute(ATTR_DELETE), isRiepilogativo);
		} else if (name.equals(TAG_MULTIMODULO)) {
			quadro = createMultimodulo(id, riepiloghi, node.getAttribute(ATTR_DELETE),
					node.getAttribute(ATTR_EMPTY), isRiepilogativo);
		}
		return quadro;
	}

	/**
	 * Riepilogo_Obj looks the id up in mainNodes and Dic_Obj in dicData. Any other tag, or an id
	 * not found, gives null and no print entry. The description defaults to the id.
	 */
	private static GuiObject retrieveObj(Element guiElement, Hashtable<String, Quadro> mainNodes, DicData dicData,
				Vector<StampaInfo> quadriStampa, boolean inModulo) {

		GuiObject guiObj  = null;
		Quadro quadro = null;
		
		String id = guiElement.getAttribute(ATTR_ID);
		if (id.length() == 0)
			return null;

		String name = guiElement.getNodeName();
		if (name.equals(TAG_RIEPILOGO_OBJ))
			quadro = mainNodes.get(id);
		else if (name.equals(TAG_DIC_OBJ))
			quadro = dicData.get(id);
		
		if (quadro == null)
			return null;
		Vector<Quadro> childrenQuadri = quadro.getChildren();
		
		String descrizione = guiElement.getAttribute(ATTR_DESCRIZIONE);
		if (descrizione.length() == 0)
			descrizione = id;
		
		quadriStampa.add(new StampaInfo(id, descrizione));

		String script = guiElement.getAttribute(ATTR_SCRIPT);
		
		// Inside a Modulo, a quadro with children is shown by its first child alone. Outside one,
		// it gets one sub-object per child, each carrying the script while the parent carries
		// none.
		if (childrenQuadri != null) {
			if (inModulo) {
				quadro = childrenQuadri.elementAt(0);	
				guiObj = new GuiObject(quadro, descrizione, script);
			}
			else {
				guiObj = new GuiObject(quadro, descrizione, "");
				for (int i = 0; i < childrenQuadri.size(); i++) {
					guiObj.add(new GuiObject(childrenQuadri.elementAt(i), "", script));
				}
			}
		}  else {
			guiObj = new GuiObject(quadro, descrizione, script);
		} 
		
		return guiObj;
	}
}
