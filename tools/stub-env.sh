#!/bin/bash
# Makes what the test run needs to reach the stand-in servers (stubs/server) under the app's own
# host names: a hosts file pointing them at this machine and a self-signed certificate (the servers'
# key and the run's trust store). Called by Maven (exec-maven-plugin) in generate-test-resources.
set -euo pipefail
target="$1"; keytool="${2:-keytool}"
mkdir -p "$target"
echo "127.0.0.1 www.obraren.com obraren.com media02.obraren.com localhost" > "$target/stub-hosts"
if [ ! -s "$target/stub.jks" ]; then
  "$keytool" -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.obraren.com" -ext "SAN=dns:www.obraren.com,dns:obraren.com,dns:media02.obraren.com,dns:localhost" \
    -storetype PKCS12 -keystore "$target/stub.jks" -storepass stubpass -keypass stubpass
fi
