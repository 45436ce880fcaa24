package com.ralrerix.webapi;

/**
 * Implements IDSSXMLInbox; the code here calls none of its commands.
 */
class CDSSXMLInbox implements IDSSXMLInbox
{
}
