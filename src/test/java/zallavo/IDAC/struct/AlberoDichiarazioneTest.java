package zallavo.IDAC.struct;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

import zallavo.IDAC.gui.NodeObject;

/** Gli alberi costruiti da DataModelFactory + TreeFactory dal modello XML CER26. */
class AlberoDichiarazioneTest {

	/** Quello che fa Controller.cloneMultiNode: una pagina vuota in fondo alla cartella. */
	private static NodeObject nuovaPagina(JTree albero, NodeObject pagina) {
		Quadro q = pagina.getQuadro();
		Quadro nuovo = new Quadro(q.getValue(), q.getFolderQuadri(), q.isVoidAllowed(), q.getAllowDelete());
		NodeObject nodo = TreeFactory.createGenericNode(nuovo, pagina.getText(), (String) pagina.getTaskObject(), null);
		q.getFolderQuadri().add(nuovo);
		nuovo.setStateChangeListenerList(q.getStateChangeListenerList());
		NodeObject cartella = (NodeObject) pagina.getParent();
		((DefaultTreeModel) albero.getModel()).insertNodeInto(nodo, cartella, cartella.getChildCount());
		nodo.setState(new EmptyState());
		return nodo;
	}

	@Test
	void gliAlberiDelModelloConModuliERighi() throws Exception {
		SavedData dati = new SavedData(new StatiQuadroTest.AppFinta());
		NodeObject fronte = TreeFactory.getTreeRoot(dati.getTreeType(0));
		assertEquals("Frontespizio", fronte.getText());
		assertEquals("AN", ((NodeObject) fronte.getFirstChild()).getQuadro().getValue());
		assertEquals("TT", ((NodeObject) fronte.getChildAt(1)).getQuadro().getValue());
		assertNull(dati.getTreeType(4));
		assertTrue(TreeFactory.getUnavailableNodeMessage((NodeObject) fronte.getChildAt(1)).contains("RA, RB, RC"));

		JTree albero = dati.getTreeType(1);
		NodeObject quadri = TreeFactory.getTreeRoot(albero);
		assertEquals("Quadri", quadri.getText());
		NodeObject ra = (NodeObject) quadri.getChildAt(0);
		assertTrue(ra.isLeaf() && !ra.isMultiModulo() && !ra.isMultiRigo());
		assertEquals(AppConstants.TASK_SHOWFORM, ra.getTask());
		assertEquals("RA", ra.getTaskObject());

		NodeObject rb = (NodeObject) quadri.getChildAt(1);
		assertTrue(rb.getDataObject() instanceof Folder && rb.getTask() == AppConstants.TASK_NONE);
		NodeObject rb1 = (NodeObject) rb.getChildAt(0);
		assertTrue(rb1.isMultiModulo() && !rb1.isMultiRigo());
		assertEquals("RB", rb1.getTaskObject());
		assertEquals("Modulo 1", rb1.toString());

		NodeObject rc = (NodeObject) quadri.getChildAt(2);
		assertTrue(rc.getDataObject() instanceof Modulo);
		assertEquals("Quadro RC", rc.getText());
		NodeObject rigo1 = (NodeObject) rc.getChildAt(0);
		assertTrue(rigo1.isMultiRigo() && !rigo1.isMultiModulo());
		assertEquals(1, rigo1.getQuadro().getFolderQuadri().evaluateIndex(), "modulo dei righi");
		NodeObject rigo2 = nuovaPagina(albero, rigo1);
		assertEquals("Rigo 2", rigo2.toString());

		// Tre moduli di RB, poi il secondo esce dall'albero: il terzo diventa il modulo 2
		NodeObject rb2 = nuovaPagina(albero, rb1);
		NodeObject rb3 = nuovaPagina(albero, rb1);
		rb3.getQuadro().fill(true);
		assertEquals(3, rb3.getQuadro().evaluateIndex());
		((DefaultTreeModel) albero.getModel()).removeNodeFromParent(rb2);
		assertEquals(2, rb3.getQuadro().evaluateIndex());
		assertEquals("Modulo 2", rb3.toString());
		assertEquals(2, rb2.getQuadro().evaluateIndex(), "la pagina tolta ricorda il suo numero");
		assertEquals(2, rb.getQuadro().getChildren().size());

		// Salvataggio e rilettura: gli alberi ricostruiti hanno le pagine correnti
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(buf)) {
			out.writeObject(dati);
		}
		SavedData letti = (SavedData) new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray())).readObject();
		letti.buildTrees();
		NodeObject rbLetto = (NodeObject) TreeFactory.getTreeRoot(letti.getTreeType(1)).getChildAt(1);
		assertEquals(2, rbLetto.getChildCount());
		assertTrue(((NodeObject) rbLetto.getChildAt(1)).getState() instanceof FilledState);
		assertEquals(2, ((NodeObject) TreeFactory.getTreeRoot(letti.getTreeType(1)).getChildAt(2)).getChildCount());
		assertTrue(letti.mainNodes.get("TT").getState() instanceof AvailableState);
		assertSame(letti.mainNodes.get("TT"), letti.dicData[0].get("TT"));
	}
}
