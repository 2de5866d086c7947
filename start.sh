#!/usr/bin/env bash
# Starts the app as its users do: builds if needed, then runs com.obvovio.AppStart, which starts
# the API stand-in (stubs/server) and runs the app under Robolectric from WelcomeActivity to the
# main screen, printing what it shows and writing target/main-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 \
	--add-opens=java.base/java.io=ALL-UNNAMED \
	-cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
	org.junit.runner.JUnitCore com.obvovio.AppStart
