#!/usr/bin/env bash
# The start: builds the app, then runs src/start's Start, which starts the API stand-in and the app in
# Robolectric and takes the user's steps from standard input. Maven's own runner would not hand the
# app its standard input, so the app runs here on the class path that Maven prints.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.brivotra.clubapp.Start
