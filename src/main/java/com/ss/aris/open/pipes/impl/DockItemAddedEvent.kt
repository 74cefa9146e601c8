/*
 * Event carrying the Pipe that DockManager has just added to the dock.
 */
package com.ss.aris.open.pipes.impl

import com.ss.aris.open.pipes.entity.Pipe

class DockItemAddedEvent(val item: Pipe)
