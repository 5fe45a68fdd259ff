/*
 * String keys naming audio controls and events such as button presses, completion and removal.
 */
package com.telvebex.newcitycatechism.audio

val LIST_SELECTION = "list_selection"
val NEXT_BUTTON = "next_button"
val PREVIOUS_BUTTON = "previous_button"
val REMOVE = "remove"
val PLAY_BUTTON = "play_button"
val SONG_COMPLETED = "song_completed"
val DOWNLOAD_COMPLETED = "download_completed"
