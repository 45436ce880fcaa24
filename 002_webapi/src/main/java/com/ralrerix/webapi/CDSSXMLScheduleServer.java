package com.ralrerix.webapi;

/**
 * Implements IDSSXMLScheduleServer; the code here calls none of its commands.
 */
class CDSSXMLScheduleServer implements IDSSXMLScheduleServer
{
}
