#!/bin/sh
# Stand-in for Apache Axis2's bin/axis2.bat (WebServiceDeployer checks <axis2Location>/bin/axis2.bat): runs a Java
# class with the Axis2 jars from Maven Central on the class path, as the real script does with the
# distribution's lib/. The jars are fetched by host/test.sh (mvn -f stubs/tools/axis2/pom.xml) into target/dependency.
exec java -cp "$(dirname "$0")/../target/dependency/*" "$@"
