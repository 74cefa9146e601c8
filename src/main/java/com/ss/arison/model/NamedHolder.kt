package com.ss.arison.model

/** Takes a name that is not stored. */
class NamedHolder(name: String)
