/*
 * Fieldless type whose instances are told apart only by their class.
 */
package com.elmeno.app.musicplayergo.utils.events;

public class Footer {
}
