/*
 * Stand-in for the ZBar library's result set: the symbols that ImageScanner decoded.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
