// Stand-in for the maker's library: Information, written from its callers in the first commit.
package it.zallavo.entrate.sco.common.v3;

import java.time.LocalDate;

/** Stato di sistema dei diagnostici. */
public class Information {

	/** L'anno corrente di due cifre, es. "26". */
	public static String ANNO_CORRENTE = Util.formNum(2, LocalDate.now().getYear() % 100);

	/** 0 uso interattivo, 3 importazione di un archivio. */
	public int currentSystem;
}
