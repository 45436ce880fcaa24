#!/bin/sh
# Stand-in for Apache Axis2's bin/WSDL2Java.bat, which WebServiceClientStubDeployer runs (bin/wsdl2java.bat, checked by
# WebServiceDeployer, links here): hands the arguments on to Axis2's WSDL2Java (org.apache.axis2.wsdl.WSDL2Java from
# Maven Central). The deployer builds one command line for Windows and quotes the output folder ("-o \"dir\""),
# so the quotes around an argument are dropped here, as cmd.exe would.
for a in "$@"; do
  shift
  a=${a#\"}
  set -- "$@" "${a%\"}"
done
exec "$(dirname "$0")/axis2.bat" org.apache.axis2.wsdl.WSDL2Java "$@"
