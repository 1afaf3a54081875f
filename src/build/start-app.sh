#!/usr/bin/env bash
# Starts the app as a user would: redis-server and the backend replacement (stubs/backend) on this
# machine, then Robolectric boots the manifest's application and launches the launcher activity
# (src/test/kotlin/start/AppStart.kt), printing the screen shown and writing target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/../.."
REDIS_PORT=${REDIS_PORT:-6379}
BACKEND_PORT=${BACKEND_PORT:-8080}
mvn -B -o -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP=target/test-classes:target/classes:$(cat target/cp.txt)
if ! redis-cli -p "$REDIS_PORT" ping >/dev/null 2>&1; then
  redis-server --port "$REDIS_PORT" --save '' --appendonly no --daemonize yes >/dev/null
fi
java -cp "$CP" -Dbackend.redis.port="$REDIS_PORT" backend.BackendServer "$BACKEND_PORT" > target/backend.log 2>&1 &
BACKEND=$!
trap 'kill $BACKEND 2>/dev/null' EXIT
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/"$BACKEND_PORT") 2>/dev/null && break; sleep 0.2; done
java -cp "$CP" -Xmx2g -Drobolectric.logging=stderr -Drobolectric.usePreinstrumentedJars=false \
  -Dapp.backend.url=http://127.0.0.1:"$BACKEND_PORT" org.junit.runner.JUnitCore start.AppStart \
  2>target/start-app.log | grep -E '^(activity|dialog|screen|  text):|^(FAILURES|Tests run)|Exception' || true
