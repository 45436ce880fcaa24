package com.ralrerix.webapi;

/**
 * Schedules of the server. The code here calls none of its commands.
 */
public interface IDSSXMLScheduleServer {
}
