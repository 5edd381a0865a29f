/*
 * Exercises the state machine of Quadro, Folder and the summary quadro without any window. fill,
 * validate and discard move a node among the Empty, Filled, Invalid and Ghost states, and a folder
 * passes them on to its pages. Inside a SavedData, TT becomes Available or Unavailable from its
 * source quadri and notifies the application listener. The last test parses a tiny model XML to
 * check which listeners a summary quadro receives.
 */
package zallavo.IDAC.struct;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** Le transizioni di stato su cui contano Controller e stati Available*. */
class StatiQuadroTest {

	/** Ascoltatore dell'applicazione che conta gli eventi. */
	static class AppFinta implements StateChangeListener, PropertyChangeListener {
		/**
		 * Every quadro whose stateChanged fired, in order; lastElement is the latest one.
		 */
		Vector<Quadro> cambi = new Vector<Quadro>();
		/**
		 * Count of property change events, checked only for being positive.
		 */
		int proprieta;
		public void stateChanged(Quadro q) { cambi.add(q); }
		public void propertyChange(PropertyChangeEvent e) { proprieta++; }
	}

	@Test
	void confermaConESenzaDatiEliminaEAbilitaUnQuadro() {
		Quadro ra = new Quadro("RA", false, null, true, AppConstants.DEL_GHOST);
		assertTrue(ra.getState() instanceof EmptyState);
		ra.fill(true);
		assertTrue(ra.getState() instanceof FilledState);
		ra.validate(false);
		assertTrue(ra.getState() instanceof InvalidState);
		ra.fill(false);
		assertTrue(ra.getState() instanceof EmptyState);
		ra.fill(true);
		// With DEL_GHOST, discard(true) makes the quadro a ghost. fill is then ignored until
		// discard(false) brings it back as Empty.
		ra.discard(true);
		assertTrue(ra.getState() instanceof GhostState);
		ra.fill(true);
		assertTrue(ra.getState() instanceof GhostState, "un quadro eliminato non si compila");
		ra.discard(false);
		assertTrue(ra.getState() instanceof EmptyState);

		Quadro an = new Quadro("AN", false, null, true, AppConstants.DEL_NEVER);
		an.fill(true);
		an.discard(true);
		// With DEL_NEVER, discard clears the data but never ghosts the quadro.
		assertTrue(an.getState() instanceof EmptyState, "DEL_NEVER: i dati sono cancellati, il quadro resta");
	}

	@Test
	void eliminaEAbilitaUnaCartellaConLePagine() {
		Folder rb = new Folder("RB", false, false, AppConstants.DEL_GHOST);
		Quadro p2 = new Quadro("RB", rb, false, AppConstants.DEL_GHOST);
		rb.add(p2);
		rb.getChildren().elementAt(0).fill(true);
		p2.fill(true);
		assertTrue(rb.getState() instanceof FolderState);
		// The folder already holds a first page, so the added page evaluates to index 2.
		assertEquals(2, p2.evaluateIndex());

		rb.discard(true);
		assertTrue(rb.getState() instanceof GhostFolderState);
		for (Quadro p : rb.getChildren())
			assertTrue(p.getState() instanceof GhostState);
		rb.discard(false);
		assertTrue(rb.getState() instanceof FolderState);
		for (Quadro p : rb.getChildren())
			assertTrue(p.getState() instanceof EmptyState);

		// La validazione della cartella (conferma di una form vuota) passa alle pagine
		p2.fill(true);
		rb.validate(false);
		assertTrue(p2.getState() instanceof InvalidState);
		assertTrue(rb.getChildren().elementAt(0).getState() instanceof InvalidState);
		rb.validate(true);
		assertTrue(p2.getState() instanceof FilledState);
	}

	@Test
	void ilRiepilogativoDiventaDisponibileENonDisponibileDaiSuoiQuadri() {
		AppFinta app = new AppFinta();
		SavedData dati = new SavedData(app);
		Quadro tt = dati.mainNodes.get("TT");
		// dicData[1] holds the quadri of the second tree.
		Quadro ra = dati.dicData[1].get("RA");
		Folder rb = (Folder) dati.dicData[1].get("RB");
		assertTrue(tt.getState() instanceof UnavailableState);
		assertTrue(app.cambi.isEmpty());

		ra.fill(true);
		assertTrue(tt.getState() instanceof AvailableState);
		assertSame(tt, app.cambi.lastElement(), "l'applicazione sente il cambio del riepilogativo");
		assertTrue(app.proprieta > 0);

		tt.fill(true);
		assertTrue(tt.getState() instanceof FilledState);
		rb.getChildren().elementAt(0).fill(true);
		// Once TT is Filled, any change in a source sends it back to Available, to be recomputed.
		assertTrue(tt.getState() instanceof AvailableState, "un quadro sorgente cambiato: da ricalcolare");

		tt.discard(true);
		assertTrue(tt.getState() instanceof AvailableRiepilogoGhostState);
		tt.discard(false);
		assertTrue(tt.getState() instanceof AvailableState);

		ra.discard(true);
		assertTrue(tt.getState() instanceof AvailableState, "RB ha ancora dati");
		rb.discard(true);
		// Only when neither RA nor RB has data does TT become Unavailable, with an empty state
		// message.
		assertTrue(tt.getState() instanceof UnavailableState);
		assertEquals("", tt.getStateMessage());
		rb.discard(false);
		rb.getChildren().elementAt(0).fill(true);
		assertTrue(tt.getState() instanceof AvailableState);
	}

	@Test
	void ilModelloXmlSaltaGliAscoltatoriVuoti() throws Exception {
		// One empty <l> and one holding text. The listener list comes out as just app, so the
		// empty element adds nothing.
		String xml = "<Modello><Riepilogo><Quadro id=\"TT\"><l/><l>app</l></Quadro></Riepilogo></Modello>";
		AppFinta app = new AppFinta();
		Hashtable<String, Quadro> nodi = new Hashtable<String, Quadro>();
		DataModelFactory.initializeRiepilogo(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement(), app, nodi);
		assertEquals(List.of(app), nodi.get("TT").getStateChangeListenerList());
	}
}
