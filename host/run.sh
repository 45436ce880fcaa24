#!/bin/bash
# Starts the Eclipse IDE workbench (org.eclipse.ui.ide.workbench, Eclipse 4.26 bundles from Maven Central)
# with the plug-in installed, a fresh workspace and the settings of host/plugin_customization.ini.
#   host/run.sh [start] [eclipse args...]   the workbench (a private Xvfb on :99 when DISPLAY is unset)
#   host/run.sh test                         also installs the test fragment, runs the plug-in's tests in the
#                                            workbench and exits 1 unless they all pass
# Needs `mvn -B -DskipTests install` first (bundle/target and host/target).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$HERE")
MODE=start; if [ "${1:-}" = test ] || [ "${1:-}" = start ]; then MODE=$1; shift; fi
H=$HERE/target
RUN=${RUN_DIR:-$H/run-$MODE}
PL=$RUN/plugins
rm -rf "$RUN"; mkdir -p "$RUN/configuration" "$RUN/workspace" "$PL"
cp "$H"/plugins/*.jar "$PL/"
# 1. wrapper bundles for the plain jars the 4.26 POMs name
W=$H/to-wrap
java "$HERE/HostTool.java" wrap "$PL/org.apache.batik.css_1.16.0.jar" org.apache.batik.css 1.16.0 \
  'org.w3c.css.sac' 'org.w3c.css.sac' \
  $W/batik-css-*.jar $W/batik-util-*.jar $W/batik-constants-*.jar $W/batik-i18n-*.jar $W/batik-shared-resources-*.jar \
  $W/xmlgraphics-commons-*.jar $W/xml-apis-ext-*.jar $W/commons-io-*.jar $W/commons-logging-*.jar
java "$HERE/HostTool.java" wrap "$PL/org.apache.commons.jxpath_1.3.0.jar" org.apache.commons.jxpath 1.3.0 '' '-' $W/commons-jxpath-*.jar
java "$HERE/HostTool.java" reexport "$PL/javax.annotation_1.3.5.jar" javax.annotation 1.3.5 jakarta.annotation-api
# the cheat sheets bundle reaches the workbench through org.eclipse.help.ui, which is left out (it pulls in Lucene)
java "$HERE/HostTool.java" fragment "$PL/org.eclipse.ui.cheatsheets.requirements_1.0.0.jar" org.eclipse.ui.cheatsheets.requirements 1.0.0 \
  org.eclipse.ui.cheatsheets org.eclipse.ui,org.eclipse.help,org.eclipse.core.expressions,org.eclipse.core.commands,org.eclipse.core.runtime,org.eclipse.ui.browser
# its view and OpenCheatSheetAction name org.eclipse.help.ui's tray classes (used only when a cheat sheet opens in a
# dialog's tray): a bundle of that name holds empty ones (host/shims/help-ui)
S=$RUN/help-ui; mkdir -p "$S"
javac -nowarn --release 11 -d "$S" -cp "$(ls "$PL"/org.eclipse.jface-3*.jar):$(ls "$PL"/org.eclipse.swt.gtk.linux.*.jar)" $(find "$HERE/shims/help-ui" -name '*.java')
printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.eclipse.help.ui\nBundle-Version: 4.4.100.shim\nRequire-Bundle: org.eclipse.ui\nExport-Package: org.eclipse.help.ui.internal.views\n' > "$S/MANIFEST.MF"
jar cfm "$PL/org.eclipse.help.ui_4.4.100.shim.jar" "$S/MANIFEST.MF" -C "$S" org
# 2. the plug-in, and in test mode its test fragment
cp "$ROOT"/bundle/target/com.ralrerix.web.sdk.webcustomization_1.0.0.jar "$PL/"
[ "$MODE" = test ] && cp "$H"/com.ralrerix.web.sdk.webcustomization.tests_1.0.0.jar "$PL/"
# 3. config.ini: every jar in plugins/, a few started early (as in Eclipse's own bundles.info)
java "$HERE/HostTool.java" configini "$PL" "$RUN/configuration/config.ini" \
  org.eclipse.equinox.common@2:start org.eclipse.core.runtime@start \
  org.eclipse.equinox.event@2:start org.apache.felix.scr@2:start 2>/dev/null
# 4. the settings, through a file (@WEB_PORT@: the port of the web server stand-in, below)
WEB_PORT=${WEB_PORT:-8080}
sed -e "s#@ROOT@#$ROOT#g" -e "s#@WEB_PORT@#$WEB_PORT#g" "$HERE/plugin_customization.ini" > "$RUN/plugin_customization.ini"
# the plug-in's settings are also stored values of its instance scope in the new workspace, so that its preference
# page (which sets defaults of its own when it opens) shows and keeps what the tree uses
P=com.ralrerix.web.sdk.webcustomization
mkdir -p "$RUN/workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings"
{ echo eclipse.preferences.version=1; sed -n "s#^$P/##p" "$RUN/plugin_customization.ini"; } \
  > "$RUN/workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings/$P.prefs"
# 5. display: a private Xvfb unless DISPLAY is already set
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:${XVFB_DISPLAY:-99}
  Xvfb "$DISPLAY" -screen 0 1600x1000x24 -nolisten tcp > "$RUN/xvfb.log" 2>&1 &
  XVFB=$!
  trap 'kill $XVFB 2>/dev/null || true' EXIT
  for i in $(seq 50); do xdpyinfo -display "$DISPLAY" >/dev/null 2>&1 && break; sleep 0.1; done
fi
# Axis2's WSDL2Java needs JAVA_HOME (the client stub page checks it)
export JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}
export GDK_BACKEND=x11 SWT_GTK3=1 LIBGL_ALWAYS_SOFTWARE=1 NO_AT_BRIDGE=1 GTK_THEME=${GTK_THEME:-Adwaita}
OSGI_JAR=$(ls "$PL"/org.eclipse.osgi-*.jar)
ARGS=(-Dosgi.install.area="file:$RUN/" -Dosgi.checkConfiguration=true
  -Dwebcustomization.testResult="$RUN/test-result.txt"
  -jar "$OSGI_JAR" -configuration "file:$RUN/configuration/" -data "$RUN/workspace"
  -application org.eclipse.ui.ide.workbench -pluginCustomization "$RUN/plugin_customization.ini" -clean)
if [ "$MODE" = start ]; then
  # the sample application served by the stand-in of the vendor's web server (stubs/), which the browser editor shows
  java -cp "$PL/com.ralrerix.web.sdk.webcustomization_1.0.0.jar" -Dcom.ralrerix.stubs.web.root="$ROOT/stubs/webapp" \
    -Dcom.ralrerix.stubs.web.port="$WEB_PORT" com.ralrerix.stubs.server.WebServerStandIn > "$RUN/webserver.log" 2>&1 &
  WEB=$!
  trap 'kill $WEB ${XVFB:-} 2>/dev/null || true' EXIT
  java ${JAVA_OPTS:-} -Xmx1g "${ARGS[@]}" -consoleLog "$@"
  exit
fi
# test mode: the workbench's log stays in its size-limited file (workspace/.metadata/.log), out of test.log
# test mode: the fragment's HostTestRunner prints "N passed, N failed" and closes the workbench
java ${JAVA_OPTS:-} -Xmx1g "${ARGS[@]}" "$@" > "$RUN/test.log" 2>&1 &
JAVA=$!
# the workbench gets a few seconds to close after the result is written (a dialog left open keeps it up)
for i in $(seq "${TEST_TIMEOUT:-1500}"); do
  kill -0 $JAVA 2>/dev/null || break
  [ -f "$RUN/test-result.txt" ] && { sleep 10; break; }
  sleep 1
done
kill -9 $JAVA 2>/dev/null || true
# each failure as the harness printed it (header, exception, the project's frames), then the summary line
awk '/^FAILED: /{f=1} f && (/^FAILED: / || /^[^\t]/ || /^\tat com\.ralrerix/){print} /^\tat org\.junit/{f=0}' "$RUN/test.log" | head -400
cat "$RUN/test-result.txt" 2>/dev/null || true
[ -f "$RUN/test-result.txt" ] || { echo "no test result: see $RUN/test.log"; tail -40 "$RUN/test.log"; exit 1; }
grep -q ' 0 failed' "$RUN/test-result.txt"
