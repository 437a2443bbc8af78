/*
 * Holds the fixed URLs of the terms-and-conditions and privacy-notice PDFs.
 */
package com.sollezo.core.ui.document

object Documents {
	const val TERMS_AND_CONDITIONS = "https://legal.example/Terminos_y_condiciones.pdf"
	const val PRIVACY = "https://legal.example/Aviso_privacidad.pdf"
}
