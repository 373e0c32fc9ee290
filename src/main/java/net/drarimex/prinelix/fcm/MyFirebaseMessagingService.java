package net.drarimex.prinelix.fcm;

/**
 * Declares no fields or methods and extends only Object.
 */
public class MyFirebaseMessagingService {}
