/*
 * Declares a class whose Int constructor parameter is not kept as a property.
 */
package com.ss.arison.plugins

class ResourceHolder(i: Int)
