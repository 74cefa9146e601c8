package indi.shinado.piping.bridge

/** Marks a console that shows notifications. */
interface INotification
