package indi.shinado.piping.pipes.impl.action.text

/** Posted after the stored instant runs changed, so their lists load again. */
class InstantRunChangeEvent
