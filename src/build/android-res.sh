#!/usr/bin/env bash
# Unpack the AARs Maven resolved, put their classes on the class path, and run aapt.
# Usage: android-res.sh <basedir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1 out=$2 fw=$3
aar=$out/aar gen=$out/generated-sources/r
rm -rf "$aar" "$gen"
mkdir -p "$aar" "$gen" "$out/classes" "$out/test-classes"

# unpack <AAR list from dependency:build-classpath> <classes dir>: prints each AAR's folder
unpack() {
  [ -s "$1" ] || return 0
  { tr ':' '\n' < "$1"; echo; } | while read -r f; do
    [ -n "$f" ] || continue
    d=$aar/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    # aapt 1 does not know aapt2's <id name="x"/>, shorthand for <item type="id" name="x"/>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id |<item type="id" |g; s|</id>|</item>|g' {} +
    fi
    echo "$d"
  done
}
unpack "$out/aars-test.txt" "$out/test-classes" > "$aar/test.list"
unpack "$out/aars-main.txt" "$out/classes" > "$aar/main.list"

res=() pkgs=()
while read -r d; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  # each library with a non-empty R.txt needs an R class in its own package
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done < "$aar/main.list"
extra=$(IFS=:; echo "${pkgs[*]}")
# tv/TvChildDataActivity reads com.facebook.R.id.message (the Facebook SDK stands in stubs/, without resources)
assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$fw" \
  -J "$gen" \
  -F "$out/resources.ap_" \
  ${extra:+--extra-packages "$extra:com.facebook"}
