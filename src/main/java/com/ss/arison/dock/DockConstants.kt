/*
 * Declares an empty class with no members.
 */
package com.ss.arison.dock

class DockConstants
