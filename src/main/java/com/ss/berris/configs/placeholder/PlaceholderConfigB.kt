/*
 * Declares an empty class that has no members or behavior.
 */
package com.ss.berris.configs.placeholder

class PlaceholderConfigB
