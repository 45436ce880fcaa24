#!/bin/bash
# The README's test command: installs the Debian packages the workbench needs (when missing), builds the
# bundle, the host and the test fragment, and runs every test (Surefire, then the plug-in's tests inside
# the workbench under Xvfb).
set -euo pipefail
cd "$(dirname "$0")/.."
PKGS="xvfb libgtk-3-0 libwebkit2gtk-4.0-37 xdg-utils x11-utils imagemagick xdotool maven ant ant-contrib"
if ! dpkg -s $PKGS >/dev/null 2>&1; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $PKGS >/dev/null
fi
# the Axis2 jars the web-services tool stand-ins run (stubs/tools/axis2/target/dependency)
mvn -B -q -f stubs/tools/axis2/pom.xml dependency:copy-dependencies
mvn -B install
