#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar, puts their classes on the class path (target/classes),
# links the app's resources with every AAR's res/ through Debian's aapt (writing R), and tells
# Robolectric where the linked resources are (com/android/tools/test_config.properties).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="${1:-$base/target}"
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.selridor.restart916.houhou
PROPS

# The stand-in server's key (stubs/server): a name for each https host the code names, plus localhost. Its
# certificate goes into the trust store that the tests' JVM is given (pom.xml argLine). Made again when the
# host list changes.
san=$(grep -rhoE 'https://[A-Za-z0-9.-]+' "$base/src/main/java" | sed 's|https://|dns:|' | sort -u | tr '\n' ,)dns:localhost
if [ ! -f "$t/standin.jks" ] || [ "$(cat "$t/standin.san" 2>/dev/null)" != "$san" ]; then
  rm -f "$t/standin.jks" "$t/standin-trust.jks"
  keytool -genkeypair -storetype PKCS12 -keystore "$t/standin.jks" -storepass standin -alias standin -keyalg RSA \
    -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" 2>/dev/null
  keytool -exportcert -keystore "$t/standin.jks" -storepass standin -alias standin -file "$t/standin.cer" 2>/dev/null
  keytool -importcert -noprompt -storetype PKCS12 -keystore "$t/standin-trust.jks" -storepass standin -alias standin -file "$t/standin.cer" 2>/dev/null
  echo "$san" > "$t/standin.san"
fi
