#!/usr/bin/env bash
# Build helper, run by Maven before compiling: puts the AARs' classes on the class path (target/classes),
# compiles the resources with Debian's aapt (app ids held by res/values/public.xml), writes the AARs'
# R classes, and tells Robolectric where the compiled resources and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/aapt" "$T/test-classes/com/android/tools" "$T/lstar/res/values"

for jar in "$T"/android-libraries/*.jar; do unzip -qo "$jar" -d "$T/classes"; done
resdirs=() packages=()
for aar in "$T"/android-libraries/*.aar; do
  dir=$T/aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$T/classes"; fi
    # aapt1 rejects <id name="x"/> in values files
    if [ -d "$dir/res" ]; then sed -i -E 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' "$dir"/res/values*/*.xml 2>/dev/null || true; fi
  fi
  if [ -d "$dir/res" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# androidx.core declares android:lStar (API 31), which Debian's framework-res (API 29) lacks
cat > "$T/lstar/res/values/lstar.xml" <<'XML'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
XML
echo '<manifest package="android"/>' > "$T/lstar/AndroidManifest.xml"
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar/lstar.apk"

extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -I "$T/lstar/lstar.apk" \
  -S src/main/res "${resdirs[@]}" -F "$T/resources.ap_" \
  -m -J "$T/generated-sources/aapt" --non-constant-id --custom-package "${packages[0]}" --extra-packages "$extra" 2>&1 \
  | grep -v -e 'entryCount' -e 'entry count' -e '^$' || true
test -f "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.aldator.screenreceive
PROPS
