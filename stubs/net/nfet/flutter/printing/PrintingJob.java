// Stand-in for a Flutter printing plug-in's job class, served by no registry. Only PrinterTask's
// non-zero mode calls it, and nothing in this app creates that mode.
package net.nfet.flutter.printing;

import java.util.ArrayList;

public class PrintingJob {
    public static void d(PrintingJob job, byte[] document, ArrayList pages, Double scale) {
        throw new UnsupportedOperationException("The printing plug-in is not part of this build");
    }
}
