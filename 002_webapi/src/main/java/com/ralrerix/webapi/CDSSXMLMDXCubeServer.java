package com.ralrerix.webapi;

/**
 * Implements IDSSXMLMDXCubeServer; the code here calls none of its commands.
 */
class CDSSXMLMDXCubeServer implements IDSSXMLMDXCubeServer
{
}
