#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. copies src/main/java less the files the README lists under "Files out of the build";
#  2. unpacks the AARs Maven fetched: their classes go on the classpath, their resources to aapt;
#  3. runs Debian's aapt: the R classes (one id table for the app's and the libraries' packages)
#     and the resource APK that Robolectric loads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES=com.ss.arison:com.ss.berris:com.ss.common:com.ss.views:indi.shinado.piping.pipes

rm -rf "$T/filtered-sources" "$T/generated-sources/r" "$T/aars/x"
mkdir -p "$T/filtered-sources" "$T/generated-sources/r" "$T/aars/x" "$T/classes" "$T/test-classes"
cp -r src/main/java/. "$T/filtered-sources/"
awk '/^## /{on = ($0 ~ /^## Files out of the build/)} on && /^- `src\/main\/java\//' README.md |
  sed -E 's/^- `src\/main\/java\/([^`]*)`.*/\1/' | while read -r f; do rm -f "$T/filtered-sources/$f"; done

packages=""
resdirs=()
unpack() { # aar, classes destination, "res" when its resources join the app's table
  local name dir
  name=$(basename "$1" .aar)
  dir="$T/aars/x/$name"
  [ -d "$dir" ] && return 0
  unzip -q -o "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  [ "${3:-}" = res ] || return 0
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 reads <item type="id"/>, not <id/>
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's|<id name="([^"]*)"[^/]*/>|<item type="id" name="\1"/>|g' {} +
    resdirs+=(-S "$dir/res")
  fi
  packages="$packages:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
}
for a in "$T"/aars/main/*.aar; do unpack "$a" "$T/classes" res; done
for a in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$APP_PACKAGES$packages" \
  -J "$T/generated-sources/r" -F "$T/termux.ap_"
