/*
 * Stand-in for the China Mobile game SDK's native library (libmegjb): the shell only loads it,
 * and the SDK stand-in calls nothing in it.
 */
