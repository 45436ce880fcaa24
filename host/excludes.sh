#!/bin/bash
# Recomputes the exclude list of bundle/pom.xml: compiles the three source folders with javac, drops every
# file that has an error (and, round by round, the files that then lose a class they need) until the rest
# compiles, and writes the dropped files between the EXCLUDES markers; plugin.xml entries whose
# class is dropped are commented out.
# Usage: host/excludes.sh [--print]  (rewrites bundle/pom.xml; --print only prints the list)
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
cd "$ROOT"
T=$(mktemp -d)
(cd bundle && mvn -B -q dependency:build-classpath -Dmdep.outputFile="$T/cp" >/dev/null)
LOMBOK=$(tr ':' '\n' < "$T/cp" | grep '/lombok-' | head -1)
ROOTS="001_ralrerix/src/main/java 002_webapi/src/main/java stubs/src/main/java"
find $ROOTS -name '*.java' 2>/dev/null | sort > "$T/all"
: > "$T/out"
while true; do
  grep -vxFf "$T/out" "$T/all" > "$T/in" || true
  rm -rf "$T/classes"; mkdir "$T/classes"
  if javac -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -d "$T/classes" -cp "$(cat "$T/cp")" \
       -processorpath "$LOMBOK" @"$T/in" > "$T/log" 2>&1; then break; fi
  grep -oP '^[^ :]+\.java(?=:[0-9]+: error)' "$T/log" | sort -u > "$T/bad" || true
  [ -s "$T/bad" ] || { cat "$T/log" >&2; exit 1; }
  echo "round: $(wc -l < "$T/bad") file(s) with errors" >&2
  cat "$T/bad" >> "$T/out"
done
sort -u "$T/out" | sed -E 's#^(001_ralrerix|002_webapi|stubs)/src/main/java/##' > "$T/list"
echo "excluded: $(wc -l < "$T/list") of $(wc -l < "$T/all") files" >&2
if [ "${1:-}" = --print ]; then cat "$T/list"; rm -rf "$T"; exit 0; fi
python3 - "$T/list" <<'PY'
import sys, re
names = [l.strip() for l in open(sys.argv[1]) if l.strip()]
p = 'bundle/pom.xml'
s = open(p).read()
body = ''.join('            <exclude>%s</exclude>\n' % n for n in names)
s = re.sub(r'(<!-- BEGIN EXCLUDES -->\n).*?(\s*<!-- END EXCLUDES -->)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), s, flags=re.S)
open(p, 'w').write(s)
# plugin.xml: an entry whose class is excluded stays commented out until its class compiles
p = '001_ralrerix/src/main/resources/plugin.xml'
out = []
for line in open(p).read().split('\n'):
    m = re.search(r'class="([\w.]+)"', line)
    if m:
        bare = re.sub(r'^(\s*)<!-- (.*) -->$', r'\1\2', line)
        line = bare
        if m.group(1).replace('.', '/') + '.java' in names:
            line = re.sub(r'^(\s*)(.*)$', r'\1<!-- \2 -->', bare)
    out.append(line)
open(p, 'w').write('\n'.join(out))
PY
rm -rf "$T"
