#!/bin/sh
# Stand-in for Apache Ant's bin/ant.bat, which WebServiceDeployer runs as <antLocation>/bin/ant.bat (and checks
# for, with lib/ant.jar and lib/ant-contrib*.jar): hands every argument on to Apache Ant from Debian's package ant.
exec /usr/share/ant/bin/ant "$@"
