// Stand-in for the JDK's Windows look-and-feel class, absent from the Linux JDK:
// the plain Basic look of the same component.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicButtonUI;

public class WindowsButtonUI extends BasicButtonUI {
}
