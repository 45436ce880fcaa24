package com.ralrerix.webapi;

/**
 * Execution of MDX cubes. The code here calls none of its commands.
 */
public interface IDSSXMLMDXCubeServer {
}
