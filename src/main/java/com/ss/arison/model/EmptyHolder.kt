package com.ss.arison.model

/** Holds no data. */
class EmptyHolder
