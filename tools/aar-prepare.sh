#!/bin/bash
# Run by exec-maven-plugin in generate-sources, from the project folder, after
# maven-dependency-plugin copied every AAR dependency to target/aar/ (compile/runtime scope)
# and target/aar-test/ (test scope). Usage: bash tools/aar-prepare.sh <project.build.directory>
set -euo pipefail
T="$1"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -x "$(command -v aapt)" ] && [ -f "$FRAMEWORK" ] || {
  echo "aar-prepare.sh: needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
shopt -s nullglob

# 0. Unpack each AAR to a folder of the same name (an AAR is a zip).
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done

# 1. AAR code: classes.jar and libs/*.jar go into the class output dirs (seen by javac and surefire).
for jar in "$T"/aar/*/classes.jar "$T"/aar/*/libs/*.jar; do
  unzip -qo "$jar" -d "$T/classes"
done
for jar in "$T"/aar-test/*/classes.jar "$T"/aar-test/*/libs/*.jar; do
  unzip -qo "$jar" -d "$T/test-classes"
done

# 2. Resources: one aapt run over the app's res plus every library's res. Each library that
#    has resources also gets its own R class (--extra-packages), since its code reads it.
args=() packages=()
for d in "$T"/aar/*/; do
  if [ -n "$(ls -A "${d}res" 2>/dev/null)" ]; then args+=(-S "${d}res"); fi
  if [ -n "$(ls -A "${d}assets" 2>/dev/null)" ]; then args+=(-A "${d}assets"); fi
  if [ -s "${d}R.txt" ] || [ -n "$(ls -A "${d}res" 2>/dev/null)" ]; then
    packages+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)")
  fi
done
if [ -d src/main/assets ]; then args=(-A src/main/assets "${args[@]}"); fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  -S src/main/res "${args[@]}" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
