#!/usr/bin/env bash
# Stand-in servers' certificate: made once per build folder (target/stub-tls) for the host names in
# stubs/hosts; keys.p12 is the stub server's key, trust.p12 the test and run JVM's trust store.
set -euo pipefail
dir=${1:-target}/stub-tls
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -dname CN=stub.example -validity 30 \
  -ext SAN=dns:www.release-host.example,dns:stats.example,dns:updates.example,dns:signal.example \
  -keystore "$dir/keys.p12" -storetype PKCS12 -storepass stubpass
keytool -exportcert -alias stub -keystore "$dir/keys.p12" -storepass stubpass -file "$dir/stub.cer"
keytool -importcert -noprompt -alias stub -file "$dir/stub.cer" -keystore "$dir/trust.p12" \
  -storetype PKCS12 -storepass stubpass
