/*
 * Empty class the fragment passes when building ScannerBinderImpl.
 */
package com.lorlalin.shared.features.scan_and_earn.scanner

class ScannerDependencies
