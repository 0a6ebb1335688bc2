/*
 * Wraps one Pipe, exposed through the read-only item property.
 */
package com.ss.aris.open.pipes.impl

import com.ss.aris.open.pipes.entity.Pipe

class DockItemAddedEvent(val item: Pipe)
