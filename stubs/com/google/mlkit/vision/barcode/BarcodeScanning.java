// Stand-in for ML Kit's BarcodeScanning entry point (the real scanner is native).
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    public static BarcodeScanner getClient() { return new BarcodeScanner(); }
}
