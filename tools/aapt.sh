#!/bin/bash
# Turns the app's resources and those of each androidx aar into R classes (one id space) and a
# resources apk, unpacks each aar's classes into target/classes, and writes Robolectric's
# test_config.properties. Called by Maven (exec-maven-plugin) in generate-sources.
set -euo pipefail
target="$1"; framework="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; out="$target/aar-unpacked"
rm -rf "$out" "$target/generated-sources/r"; mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(); pkgs=""
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$out/$name"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt1 does not read aapt2's shorthand <id name="x"/>
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    pkgs="${pkgs:+$pkgs:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
# test-only aars (androidx.test, from Robolectric) go to the test classes
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && [ ! -f "$aars/$(basename "$aar")" ] || continue
  dir="$out/test-$(basename "$aar" .aar)"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*' 2>/dev/null || true
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" --extra-packages "$pkgs" \
  -J "$target/generated-sources/r" -F "$target/resources.apk"
cfg="$target/test-classes/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=ovh.sauzanaprod.predictionfoot
CFG
