package com.ss.common.j

import androidx.appcompat.app.AppCompatActivity

/**
 * The app's base screen under its obfuscated name.
 */
open class b : AppCompatActivity()
