#!/usr/bin/env bash
# Runs Debian's aapt once over the app's res and every AAR's res (Maven's order): R.java for the app, for the
# bundled helper packages and for each AAR package (one set of ids), plus resources.ap_ for Robolectric.
# Usage: aapt.sh <app module dir> <build dir> <aars dir>
set -euo pipefail
app=$1; target=$2; aars=$3
repo=$(cd "$app/.." && pwd)
res=(-S "$repo/src/main/res")
packages=(com.example.lib_base sen.yuan.magic)
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
assets=()
[ -d "$repo/src/main/assets" ] && assets=(-A "$repo/src/main/assets")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$repo/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The tree holds com.milatec.app.Manifest (the JPush permission) itself: build that copy only.
rm -f "$target/generated-sources/r/com/milatec/app/Manifest.java"
