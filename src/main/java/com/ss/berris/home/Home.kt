package com.ss.berris.home

/**
 * The launcher's MAIN/HOME activity: BaseHome running the theme's launcher.
 */
class Home : BaseHome()
