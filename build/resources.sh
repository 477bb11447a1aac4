#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R with Debian's aapt2 (see README, "Build").
# Usage: resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

libs=(); packages=()
unpack() { # <aar> <classes dir>; prints nothing, fills libs/packages for main AARs
  local aar=$1 out=$2 dir=$work/$(basename "$1" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  return 0
}
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$work/$(basename "$aar" .aar)
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # The support library's res clashes with androidx's; its R is made from androidx's res.
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $package != android.support.* ]]; then
    aapt2 compile --dir "$dir/res" -o "$work/$(basename "$aar" .aar).zip"
    libs+=(-R "$work/$(basename "$aar" .aar).zip")
  fi
  if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
# The app's res is the last overlay, so its values win over the libraries' of the same name.
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${libs[@]}" -R "$work/app.zip" -A "$base/src/main/assets" --java "$target/generated-sources/r" \
  --extra-packages "$extra" --stable-ids "$base/build/stable-ids.txt" -o "$target/app.ap_"
