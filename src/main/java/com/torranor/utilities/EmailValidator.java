/*
 * Matches the whole text against the platform's e-mail pattern; a match on only part of it fails.
 */
package com.torranor.utilities;

import android.util.Patterns;

/**
 * Checks that a text is an e-mail address.
 */
public class EmailValidator {

	public boolean validates(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
