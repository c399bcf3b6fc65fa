#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar and puts its classes beside the app's, then compiles the
# app's resources with the AARs' in one aapt run: R.java for the app and every library package, and the
# resource apk Robolectric reads.
set -eu
cd "$(dirname "$0")/../.."
t=$PWD/target
mkdir -p "$t/classes" "$t/generated-sources/r"
libs=() packages=()
for aar in "$t"/aar/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$t/classes" && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ]; then
    libs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  "${libs[@]}" -A src/main/assets --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
