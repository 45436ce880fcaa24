#!/bin/sh
# Stand-in for Apache Axis2's bin/WSDL2Java.bat, which WebServiceClientStubDeployer runs (bin/wsdl2java.bat, checked by
# WebServiceDeployer, links here): hands the arguments on to Axis2's WSDL2Java (org.apache.axis2.wsdl.WSDL2Java from
# Maven Central).
exec "$(dirname "$0")/axis2.bat" org.apache.axis2.wsdl.WSDL2Java "$@"
